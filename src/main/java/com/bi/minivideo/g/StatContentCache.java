/*
 * Maps each StatContent subclass to one instance in a thread-safe map; the private constructor
 * stops creation from outside.
 */
package com.bi.minivideo.g;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StatContentCache {
   private Map<Class<? extends StatContent>, StatContent> contents = new ConcurrentHashMap<>();


   private StatContentCache() {

   }



}
