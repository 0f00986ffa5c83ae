// Stand-in for the maker's thread library: a unit of background work.
package com.cymevo.m.ctthread;

public abstract class TaskBase implements Runnable {
}
