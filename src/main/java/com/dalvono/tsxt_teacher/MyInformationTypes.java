/*
 * Adds codes 330 and 337 to the inherited information type constants.
 */
package com.dalvono.tsxt_teacher;

import com.ixvalia.common.Common_InformationTypes;

public class MyInformationTypes extends Common_InformationTypes
{
	public static final int GetFriends = 330;
	public static final int ParentsGroupChat = 337;
}
