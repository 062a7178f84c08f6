package com.solnelix.bebo.Jobs;

//higher priority first
public class Priority {
    //low priority jobs
    public static int LOW = 0;
    //normal priority jobs
    public static int MID = 500;
    //high priority jobs
    public static int HIGH = 1000;
}
