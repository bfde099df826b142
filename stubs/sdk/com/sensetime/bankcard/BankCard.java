package com.sensetime.bankcard;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the SenseTime bank card scan result.
 */
public class BankCard implements Parcelable {
    private final String bankName;
    private final String bankIdentificationNumber;
    private final String number;
    private final String cardName;
    private final String cardType;

    private BankCard(Parcel in) {
        bankName = in.readString();
        bankIdentificationNumber = in.readString();
        number = in.readString();
        cardName = in.readString();
        cardType = in.readString();
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankIdentificationNumber() {
        return bankIdentificationNumber;
    }

    public String getNumber() {
        return number;
    }

    public String getCardName() {
        return cardName;
    }

    public String getCardType() {
        return cardType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bankName);
        dest.writeString(bankIdentificationNumber);
        dest.writeString(number);
        dest.writeString(cardName);
        dest.writeString(cardType);
    }

    public static final Creator<BankCard> CREATOR = new Creator<BankCard>() {
        @Override
        public BankCard createFromParcel(Parcel in) {
            return new BankCard(in);
        }

        @Override
        public BankCard[] newArray(int size) {
            return new BankCard[size];
        }
    };
}
