package com.fenrelin.souprecipes.helper;

// A move of the image display rect, as returned by TransitionGenerator
public class Transition {

}
