package com.velveria.pclinklibrary.constant;

/**
 * Stand-in for the pclinklibrary's PCLinkLibraryEnum (not served, source missing): the enums its meters and the
 * app's Fora connector use, with the constants they name.
 */
public class PCLinkLibraryEnum {

    /** Whose records a command is about. The stand-in meter protocol sends the ordinal. */
    public enum User {
        AllUser, CurrentUser, User1, User2
    }

    /** How many users a meter keeps records for (AbstractMeter.checkUserType). */
    public enum MeterUsers {
        SingleUserTypeZero, SingleUserTypeOne, TwoUsers, FourUsers
    }

    public enum GenderType {
        Female, Male
    }

    /** What command 0x22 asks of the meter. The stand-in meter protocol sends the ordinal. */
    public enum CmdType {
        WakeUpMeter
    }
}
