/*
 * Carries one profile as a list item, with a setter for each field and getters for most. Every
 * value is a String as received, including age, the coordinates, height, weight and the date
 * fields, so callers parse numbers themselves. It has no logic and no defaults: any field that is
 * never set stays null.
 */
package com.bribevik.desimatch.Models;

public class NearbyModels {
    /**
     * All fields are Strings, so a number arrives unparsed and an absent value stays null instead
     * of zero.
     */
    private String id, userid, fullname, age, purchased, like, job, address, company, school, about, location, gender, swipe, images, birthday, latitude, longitude, height, weight, nation, relationship, created, interesting;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The lower-case accessor names are called as written elsewhere, such as getuserid and
     * getfullname in the tests; renaming them breaks those callers.
     */
    public String getuserid() {
        return userid;
    }

    public void setuserid(String userid) {
        this.userid = userid;
    }

    public String getfullname() {
        return fullname;
    }

    public void setfullname(String fullname) {
        this.fullname = fullname;
    }

    /**
     * Returned as the text it was set with; comparing ages needs Integer parsing first, which
     * throws on null or non-numeric text.
     */
    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getPurchased() {
        return purchased;
    }

    public void setPurchased(String purchased) {
        this.purchased = purchased;
    }

    public void setLike(String like) {
        this.like = like;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * Holds the swipe value as a raw string; nothing here limits which values it may take.
     */
    public String getSwipe() {
        return swipe;
    }

    public void setSwipe(String swipe) {
        this.swipe = swipe;
    }

    /**
     * A single String, even though one profile may show several photos; any splitting is up to the
     * caller.
     */
    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /**
     * The coordinates are stored as text, so distance work must parse them first.
     */
    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    /**
     * Returned unparsed, in whatever date format it was set with.
     */
    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getInteresting() {
        return interesting;
    }

    public void setInteresting(String interesting) {
        this.interesting = interesting;
    }
}
