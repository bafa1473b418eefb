/*
 * Value object for a token with an ID, a value and a validity window in milliseconds, which can be
 * copied or passed between Android components through a Parcel.
 */
package com.jalsator.security;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class Token implements Parcelable
{
  public String ID;
  public String value;

  public long issueDate;
  public long lifeSpan;

  public Token()
  {
  }

  /**
   * Used to determine if this token is expired by adding the issueDate to the lifeSpan
   * @return True if this token is expired.
   */
  public boolean isExpired()
  {
    // issueDate must be in epoch milliseconds to compare with Date.getTime(). With issueDate 1000
    // and lifeSpan 500, the token is still valid at exactly 1500 and expired after it.
    return new Date().getTime() > (this.issueDate + this.lifeSpan);
  }

  /**
   * Field-by-field copy; the Strings are immutable, so the copy does not change with the original.
   */
  public Token clone()
  {
    Token data = new Token();

    data.ID = this.ID;
    data.issueDate = this.issueDate;
    data.lifeSpan = this.lifeSpan;
    data.value = this.value;

    return data;
  }

  public static final Parcelable.Creator<Token> CREATOR
      = new Parcelable.Creator<Token>() {
    public Token createFromParcel(Parcel in) {
      return new Token(in);
    }

    public Token[] newArray(int size) {
      return new Token[size];
    }
  };

  public int describeContents() {
    return 0;
  }

  /**
   * Write order must match the private Parcel constructor, which reads ID, issueDate, lifeSpan and
   * value in the same sequence.
   */
  public void writeToParcel(Parcel p_out, int flags) {
    p_out.writeString(ID);
    p_out.writeLong(issueDate);
    p_out.writeLong(lifeSpan);
    p_out.writeString(value);
  }

  private Token(Parcel in) {
    ID = in.readString();
    issueDate = in.readLong();
    lifeSpan = in.readLong();
    value = in.readString();
  }
}
