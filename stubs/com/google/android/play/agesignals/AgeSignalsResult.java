// Stand-in for Play Age Signals' AgeSignalsResult: the user's age range and where it comes from.
package com.google.android.play.agesignals;

import java.util.Date;

public class AgeSignalsResult {
    private final String installId;
    private final Integer ageLower;
    private final Integer ageUpper;
    private final Date approvalDate;
    private final Integer ageRangeSource;
    private final Integer significantChangeStatus;

    public AgeSignalsResult(String installId, Integer ageLower, Integer ageUpper, Date approvalDate,
                            Integer ageRangeSource, Integer significantChangeStatus) {
        this.installId = installId;
        this.ageLower = ageLower;
        this.ageUpper = ageUpper;
        this.approvalDate = approvalDate;
        this.ageRangeSource = ageRangeSource;
        this.significantChangeStatus = significantChangeStatus;
    }

    public String installId() {
        return installId;
    }

    public Integer ageLower() {
        return ageLower;
    }

    public Integer ageUpper() {
        return ageUpper;
    }

    public Date significantChangeApprovalDate() {
        return approvalDate;
    }

    public Integer ageRangeSource() {
        return ageRangeSource;
    }

    public Integer significantChangeStatus() {
        return significantChangeStatus;
    }
}
