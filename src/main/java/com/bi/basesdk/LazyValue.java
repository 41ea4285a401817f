/*
 * Creates its value through createValue on the first getValue call and returns that same object
 * afterwards; a null result is retried on the next call.
 */
package com.bi.basesdk;

/**
 * 懒加载(双监听 锁)一个对象
 */
public abstract class LazyValue<T> {

  private T value;

  public final  synchronized T getValue() {
    if (value == null) {
      //此处加锁,防止创建多余对象
      synchronized (LazyValue.class){
        if (value == null) {
          value = createValue();
        }
      }
    }
    return value;
  }

  protected abstract T createValue();
}
