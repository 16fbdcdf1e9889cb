/*
 * Rule kinds returned by getConfig and used to look up a form's rules.
 */
package com.jalsanex.nebulacxsdk;

public enum RuleType {
    PercentageOfSession,
    TimeInForeground,
    NumberOfAppSessions,
    SubmitPeriod,
    DeclinePeriod,
    Generic
}
