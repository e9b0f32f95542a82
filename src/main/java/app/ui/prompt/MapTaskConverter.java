/*
 * Casts the value of task.m() to t and returns its a field as a Map.
 */
package app.ui.prompt;

import d.f.e.b0.t;

import java.util.Map;

public class MapTaskConverter implements d.f.b.d.p.a {

  @Override
  public Object a(d.f.b.d.p.i_2 task) {
    t result = (t) task.m();
    return (Map) result.a;
  }
}
