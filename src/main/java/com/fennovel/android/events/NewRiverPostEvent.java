package com.fennovel.android.events;

/**
 * Event for when there is a new post that should be shown in the user's river
 *
 */ 
public class NewRiverPostEvent {}
