/*
 * Empty class with no fields, methods or behaviour of its own.
 */
package com.dalvono.tsxt_teacher.service;

public class PushMsgReceiver {
}
