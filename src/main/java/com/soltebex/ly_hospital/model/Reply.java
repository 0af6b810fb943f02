/*
 * Holds one reply and copies it field by field to and from a Parcel. The Parcel constructor must
 * read the same nine fields that writeToParcel writes, in the same order and with the same types.
 * Reply has no title and no browse count, so its sequence differs from Question's.
 */
package com.soltebex.ly_hospital.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One reply to a question. create_time is in milliseconds; is_loved and loved_id work as in
 * Question. Parcelable, as the replies travel back from the comment screen.
 */
public class Reply implements Parcelable {
    private long id;
    private String name;
    private String avatar;
    private String content;
    private long create_time;
    private ArrayList<String> imgs;
    private int love;
    private int is_loved;
    private long loved_id;

    /**
     * Reads the fields back in write order, from id to loved_id.
     */
    protected Reply(Parcel in) {
        id = in.readLong();
        name = in.readString();
        avatar = in.readString();
        content = in.readString();
        create_time = in.readLong();
        // Pairs with writeStringList; a null imgs list comes back as null.
        imgs = in.createStringArrayList();
        love = in.readInt();
        is_loved = in.readInt();
        loved_id = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(avatar);
        dest.writeString(content);
        dest.writeLong(create_time);
        dest.writeStringList(imgs);
        dest.writeInt(love);
        dest.writeInt(is_loved);
        dest.writeLong(loved_id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable so that the replies can be rebuilt from a Parcel, either singly or as
     * an array.
     */
    public static final Creator<Reply> CREATOR = new Creator<Reply>() {
        @Override
        public Reply createFromParcel(Parcel in) {
            return new Reply(in);
        }

        @Override
        public Reply[] newArray(int size) {
            return new Reply[size];
        }
    };

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public long getCreate_time() {
        return create_time;
    }

    public ArrayList<String> getImgs() {
        return imgs;
    }

    public int getLove() {
        return love;
    }

    /**
     * Only the like fields can change after construction, so a like can be applied to a reply in
     * place.
     */
    public void setLove(int love) {
        this.love = love;
    }

    public int getIs_loved() {
        return is_loved;
    }

    public void setIs_loved(int is_loved) {
        this.is_loved = is_loved;
    }

    public long getLoved_id() {
        return loved_id;
    }

    public void setLoved_id(long loved_id) {
        this.loved_id = loved_id;
    }
}
