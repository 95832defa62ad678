/*
 * Counts down from 60 on whatever thread runs it, each second sending the remaining seconds as a
 * SET_COUNTDOWN_TEXT message through CountdownInterface, then END_COUNTDOWN at zero before
 * stopping itself. stopThread may be called from another thread.
 */
package com.eldevik.process0login.page6forgetpw;

import android.os.Message;

/**
 * 线程实现计时
 * 
 *
 */
public class CountdownRunnable implements Runnable {
	/**
	 * 是否正在运行的flag
	 */
	private boolean isRunning = true;
	/**
	 * 计时单位：秒
	 */
	private int count = 60;
	private CountdownInterface countdownInterface;
	private Thread countdownThread;

	/**
	 * 构造函数
	 * 
	 * @param countdownInterface
	 *            接收计时消息的回调
	 */
	public CountdownRunnable(CountdownInterface countdownInterface) {
		this.countdownInterface = countdownInterface;
	}

	@Override
	public void run() {
		// Recorded so stopThread can interrupt the sleep; until run starts it is null and
		// stopThread only clears the flag.
		countdownThread = Thread.currentThread();
		while (isRunning) {
			try {
				Thread.sleep(1000);// 1000为1秒钟
				count--;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Rechecked after sleeping so a stop during the sleep sends no update; the first
			// update carries 59, the last 0.
			if (isRunning) {
				Message message = new Message();
				message.what = ForgetPasswordActivity.SET_COUNTDOWN_TEXT;
				message.arg1 = count;
				countdownInterface.sendMessage(message);
			}

			if (count == 0) {
				Message message = new Message();
				message.what = ForgetPasswordActivity.END_COUNTDOWN;
				countdownInterface.sendMessage(message);
				stopThread();
			}

		}

	}

	/**
	 * 该方法用于停止线程
	 */
	public void stopThread() {
		this.isRunning = false;
		// Interrupts the countdown thread, not the caller; an
		// interrupted sleep skips the decrement for that pass.
		if (countdownThread != null) {
			countdownThread.interrupt();
		}
	}
	interface CountdownInterface{
		void sendMessage(Message message);
	}
}
