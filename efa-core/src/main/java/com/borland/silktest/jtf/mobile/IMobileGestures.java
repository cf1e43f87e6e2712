/*
 * Declares the touch gestures a mobile test object offers: drags, swipes between points, in a
 * fixed direction or along a list of points, pinches, and touches with one or more pointers.
 * MobileDevice implements each method by passing its arguments unchanged to invoke, so each
 * overload's parameters are exactly what gets sent.
 */
package com.borland.silktest.jtf.mobile;

import com.borland.silktest.jtf.common.types.Point;

import java.util.List;

/**
 * Touch gestures. The shorter overloads leave out steps and delayBetweenSteps and leave those to
 * the implementation.
 */
public abstract interface IMobileGestures
{
  /**
   * Unlike swipe, drag has no steps or delay overload.
   */
  public abstract void drag(Point start, Point end);
  
  /**
   * One list of points for each pointer.
   */
  public abstract void multiTouch(List<List<Point>> pointers);
  
  public abstract void pinchIn();
  
  /**
   * MobileDevice forwards percent with no range check, and pinchIn() sends no percent at all.
   */
  public abstract void pinchIn(int percent);
  
  public abstract void pinchOut();
  
  public abstract void pinchOut(int percent);
  
  public abstract void swipe(Point start, Point end);
  
  public abstract void swipe(Point start, Point end, int steps);
  
  public abstract void swipe(Point start, Point end, int steps, int delayBetweenSteps);
  
  /**
   * The direction overloads take no points, so no coordinates are sent and the receiving side
   * chooses them.
   */
  public abstract void swipeDown();
  
  public abstract void swipeDown(int steps);
  
  public abstract void swipeDown(int steps, int delayBetweenSteps);
  
  public abstract void swipeLeft();
  
  public abstract void swipeLeft(int steps);
  
  public abstract void swipeLeft(int steps, int delayBetweenSteps);
  
  public abstract void swipeRight();
  
  public abstract void swipeRight(int steps);
  
  public abstract void swipeRight(int steps, int delayBetweenSteps);
  
  public abstract void swipeUp();
  
  public abstract void swipeUp(int steps);
  
  public abstract void swipeUp(int steps, int delayBetweenSteps);
  
  /**
   * Takes a single list of points, unlike multiTouch, which takes one list per pointer.
   */
  public abstract void swipeWithSegments(List<Point> segments);
  
  public abstract void swipeWithSegments(List<Point> segments, int steps);
  
  public abstract void swipeWithSegments(List<Point> segments, int steps, int delayBetweenSteps);
  
  /**
   * Two pointers, each moving from its own start point to its own end point.
   */
  public abstract void twoPointerMultiTouch(Point startPointer1, Point endPointer1, Point startPointer2, Point endPointer2);
  
  public abstract void twoPointerMultiTouch(Point startPointer1, Point endPointer1, Point startPointer2, Point endPointer2, int steps);
  
  public abstract void twoPointerMultiTouch(Point startPointer1, Point endPointer1, Point startPointer2, Point endPointer2, int steps, int delayBetweenSteps);
}
