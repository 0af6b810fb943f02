/*
 * Holds one board post and copies it field by field to and from a Parcel. writeToParcel and the
 * Parcel constructor work as a pair: they must handle the same fields, in the same order and with
 * matching types, or every field after a mismatch is read wrongly. CREATOR is the hook Android
 * calls to rebuild the object.
 */
package com.soltebex.ly_hospital.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One post of the learning board. create_time is in milliseconds; is_loved is 1 when the current
 * user likes it and loved_id is then the id of that like. Parcelable, as it travels to the detail
 * screen.
 */
public class Question implements Parcelable {
    private long id;
    private String name;
    private String avatar;
    private String title;
    private String content;
    private long create_time;
    private ArrayList<String> imgs;
    private int browse;
    private int love;
    private int is_loved;
    private long loved_id;

    /**
     * The only constructor; it reads back exactly the sequence that writeToParcel writes, starting
     * with the long id and ending with loved_id.
     */
    protected Question(Parcel in) {
        id = in.readLong();
        name = in.readString();
        avatar = in.readString();
        title = in.readString();
        content = in.readString();
        create_time = in.readLong();
        // createStringArrayList is the counterpart of writeStringList, and a null imgs list comes
        // back as null.
        imgs = in.createStringArrayList();
        browse = in.readInt();
        love = in.readInt();
        is_loved = in.readInt();
        loved_id = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(avatar);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeLong(create_time);
        dest.writeStringList(imgs);
        dest.writeInt(browse);
        dest.writeInt(love);
        dest.writeInt(is_loved);
        dest.writeLong(loved_id);
    }

    /**
     * 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable: createFromParcel delegates to the protected constructor, and
     * newArray builds typed arrays for the Parcel.
     */
    public static final Creator<Question> CREATOR = new Creator<Question>() {
        @Override
        public Question createFromParcel(Parcel in) {
            return new Question(in);
        }

        @Override
        public Question[] newArray(int size) {
            return new Question[size];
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

    public String getTitle() {
        return title;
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

    public int getBrowse() {
        return browse;
    }

    public int getLove() {
        return love;
    }

    /**
     * love, is_loved and loved_id are the only fields with setters, so a like can be applied to or
     * taken off this object without rebuilding it.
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
