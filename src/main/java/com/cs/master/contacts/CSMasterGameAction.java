/*
 * Fixed set of three role events passed to submitUserInfo.
 */
package com.cs.master.contacts;

/** Role events that a game reports through submitUserInfo. */
public enum CSMasterGameAction {
    ENTER_SERVER,
    CREATE_ROLE,
    LEVEL_UP
}
