/*
 * Holds an array of FitnessTestSummary objects received as one response.
 */
package com.eldevik.process8fitnesstests.model;

import com.eldevik.wecoachData.FitnessTestSummary;

/**
 * 用于包含获取若干次Fitness Test Summary 的请求的响应。
 */

public class FitnessTestSummaries {
    public FitnessTestSummary[] fitnessTestSummaries;
}
