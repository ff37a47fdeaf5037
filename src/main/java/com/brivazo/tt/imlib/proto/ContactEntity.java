/*
 * Plain data holder for one contact shown by the client, filled field by field by packet decoders
 * such as UserInfoPacket.decode; every field is public except the profile-ready flag, which starts
 * false and changes only through its setter.
 */
package com.brivazo.tt.imlib.proto;

/**
 * @Description 客户端展示的联系人信息对象
 *
 */
public class ContactEntity {
    public String id; // 可能是group id或者user id

    public String name;// 当id为user id时，该字段的含义为用户真实姓名

    public String nickName;//当id为user id时，该字段的含义为用户昵称，id为group id时 则为组名

    public String avatarUrl;



    // 组员状态
    public int roleStatus;


    // 数据记录类型
    public int userType;

    public ContactEntity() {
        super();
    }

    public String toString() {
        // Formats the six public fields and leaves out profileReady; a null string field prints as
        // "null".
        return String
                .format("id:%s, name:%s, nickName:%s, avatarUrl:%s, roleStatus:%d,  userType:%d",
                        id, name, nickName, avatarUrl, roleStatus, userType);
    }

    //profile是否已经ready
    private boolean profileReady = false;
    public boolean isProfileReady() {
        return profileReady;
    }

    public void setProfileReady(boolean profileReady) {
        this.profileReady = profileReady;
    }
}
