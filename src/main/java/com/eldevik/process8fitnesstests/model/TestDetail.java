/*
 * Holds one test entry as a mutable, serializable record of four values. The constructor sets all
 * of them together. Getters and setters then read or change each one individually.
 */
package com.eldevik.process8fitnesstests.model;

import java.io.Serializable;

public class TestDetail implements Serializable {
    private int test_id;
    private int test_num;
    private String tag;
    private int balance;

    public TestDetail(int test_id, int test_num, String tag, int balance) {
        this.test_id = test_id;
        this.test_num = test_num;
        // The tag is stored exactly as passed, so it may be null.
        this.tag = tag;
        this.balance = balance;
    }

    public int getTest_id() {
        return test_id;
    }

    public void setTest_id(int test_id) {
        this.test_id = test_id;
    }

    public int getTest_num() {
        return test_num;
    }

    public void setTest_num(int test_num) {
        this.test_num = test_num;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }
}
