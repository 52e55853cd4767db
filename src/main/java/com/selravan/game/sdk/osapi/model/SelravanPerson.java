/*
 * Holds a user profile that Gson fills from the JSON keys named in the annotations. It has getters
 * only and no setters.
 */
package com.selravan.game.sdk.osapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

@SuppressWarnings("unused")
public class SelravanPerson implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    private String _id;

    @SerializedName("nickname")
    private String _nickname;

    @SerializedName("birthday")
    private Date _birthday;

    /**
     * The JSON key is addresses but the field holds one SelravanAddress, so the key's value must
     * be a single object for Gson to read it.
     */
    @SerializedName("addresses")
    private SelravanAddress _address;

    @SerializedName("profileUrl")
    private String _profileUrl;

    @SerializedName("thumbnailUrl")
    private String _thumbnailUrl;

    @SerializedName("thumbnailUrlSmall")
    private String _thumbnailUrlSmall;

    @SerializedName("thumbnailUrlLarge")
    private String _thumbnailUrlLarge;

    @SerializedName("thumbnailUrlHuge")
    private String _thumbnailUrlHuge;

    @SerializedName("gender")
    private String _gender;

    /**
     * Primitive fields default to 0 or false when the key is absent, so a missing age, grade or
     * hasApp cannot be told from a real 0 or false.
     */
    @SerializedName("age")
    private int _age;

    @SerializedName("hasApp")
    private boolean _hasApp;

    @SerializedName("userType")
    private String _userType;

    @SerializedName("grade")
    private int _grade;

    @SerializedName("languagesSpoken")
    private String _languagesSpoken;


    /**
     * Gson uses this no-arg constructor, which leaves every field at its default until JSON values
     * are set.
     */
    public SelravanPerson() {
    }

    public String getId() {
        return _id;
    }

    public String getNickname() {
        return _nickname;
    }

    public Date getBirthday() { return _birthday; }

    public SelravanAddress getAddresses() {
        return _address;
    }

    public String getProfileUrl() {
        return _profileUrl;
    }

    public String getThumbnailUrl() {
        return _thumbnailUrl;
    }

    public String getThumbnailUrlSmall() { return _thumbnailUrlSmall; }

    public String getThumbnailUrlLarge() { return _thumbnailUrlLarge; }

    public String getThumbnailUrlHuge() { return _thumbnailUrlHuge; }

    public String getGender() {
        return _gender;
    }

    public int getAge() {
        return _age;
    }

    public boolean getHasApp() {
        return _hasApp;
    }

    public String getUserType() {
        return _userType;
    }

    public int getGrade() { return _grade; }

    public String getLanguagesSpoken() {
        return _languagesSpoken;
    }
}
