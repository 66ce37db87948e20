package com.valdatix.fragments;

/** The context menu's state, held app-wide by ApplicationClass.comenuObj. */
public class ConntextMenuClass {
}
