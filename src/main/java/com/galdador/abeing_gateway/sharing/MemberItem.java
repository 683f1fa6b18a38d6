/*
 * Holds one member row: id, userBeingId, imageAddr and memberName, plus an optional movementType
 * and movementTime.
 */
package com.galdador.abeing_gateway.sharing;

public class MemberItem {
    long id;
    String userBeingId;
    String imageAddr;
    String memberName;
    int movementType;
    String movementTime;

    public MemberItem(long id, String userBeingId, String imageAddr, String memberName, int movementType, String movementTime) {
        this(id, userBeingId, imageAddr, memberName);
        this.movementType = movementType;
        this.movementTime = movementTime;
    }

    /**
     * Leaves movementType at 0, equal to MemberDef.NO_MOVEMENT, and movementTime null.
     */
    public MemberItem(long id, String userBeingId, String imageAddr, String memberName) {
        this.id = id;
        this.userBeingId = userBeingId;
        this.imageAddr = imageAddr;
        this.memberName = memberName;
    }
}
