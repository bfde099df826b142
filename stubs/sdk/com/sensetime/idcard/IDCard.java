package com.sensetime.idcard;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the SenseTime ID card scan result (text of both sides).
 */
public class IDCard implements Parcelable {
    private final String[] fields = new String[10];

    private IDCard(Parcel in) {
        in.readStringArray(fields);
    }

    public String getStrName() {
        return fields[0];
    }

    public String getStrSex() {
        return fields[1];
    }

    public String getStrNation() {
        return fields[2];
    }

    public String getStrYear() {
        return fields[3];
    }

    public String getStrMonth() {
        return fields[4];
    }

    public String getStrDay() {
        return fields[5];
    }

    public String getStrAddress() {
        return fields[6];
    }

    public String getStrID() {
        return fields[7];
    }

    public String getStrAuthority() {
        return fields[8];
    }

    public String getStrValidity() {
        return fields[9];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(fields);
    }

    public static final Creator<IDCard> CREATOR = new Creator<IDCard>() {
        @Override
        public IDCard createFromParcel(Parcel in) {
            return new IDCard(in);
        }

        @Override
        public IDCard[] newArray(int size) {
            return new IDCard[size];
        }
    };
}
