/*
 * Carries a message feed that Gson reads from JSON, with each field exposed and mapped to a
 * lowercase key and the messages list holding TopBanner entries. It also crosses Android component
 * boundaries as a Parcel, with writeToParcel and the protected constructor sharing one field
 * order.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MessageApi implements Parcelable {

  @Expose
  @SerializedName("lastupdated")
  private String lastUpdated;

  @Expose
  @SerializedName("messagecount")
  private int messageCount;

  @Expose
  @SerializedName("errors")
  private String errors;

  @Expose
  @SerializedName("errorcount")
  private int errorCount;

  /**
   * Written with writeList, which tags each element's type so readList can rebuild the TopBanner
   * items with their class loader.
   */
  @Expose
  @SerializedName("messages")
  private ArrayList<TopBanner> messages;

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(lastUpdated);
    dest.writeInt(messageCount);
    dest.writeString(errors);
    dest.writeInt(errorCount);
    dest.writeList(messages);
  }

  protected MessageApi(Parcel in) {
    lastUpdated = in.readString();
    messageCount = in.readInt();
    errors = in.readString();
    errorCount = in.readInt();
    // Filled into a new list, so messages written as null read back as an empty list.
    messages = new ArrayList<>();
    in.readList(messages, TopBanner.class.getClassLoader());
  }

  public static final Creator<MessageApi> CREATOR = new Creator<MessageApi>() {

    @Override
    public MessageApi createFromParcel(Parcel source) {
      return new MessageApi(source);
    }

    @Override
    public MessageApi[] newArray(int size) {
      return new MessageApi[size];
    }
  };

  public ArrayList<TopBanner> getMessages() {
    return messages;
  }

  @Override
  public String toString() {
    // Includes every field, with messages rendered through each TopBanner's own toString.
    return "MessageApi{" +
        "lastupdated='" + lastUpdated + '\'' +
        ", messagecount=" + messageCount +
        ", errors='" + errors + '\'' +
        ", errorcount=" + errorCount +
        ", messages=" + messages +
        '}';
  }
}
