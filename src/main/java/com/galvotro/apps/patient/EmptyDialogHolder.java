/*
 * Empty class that holds no state and declares no members.
 */
package com.galvotro.apps.patient;

public class EmptyDialogHolder
{
}
