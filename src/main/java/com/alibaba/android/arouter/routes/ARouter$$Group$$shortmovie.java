/*
 * Registers group "shortmovie"'s two activity routes into the map ARouter passes in. Each is keyed
 * by its path, so navigating to that path opens the matching activity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.renrabex.video.course.activity.ShortMovieHomeActivity;
import com.renrabex.video.course.activity.ShortMovieOverviewActivity;

import java.util.Map;

/**
 * Route table of group "shortmovie", in the form ARouter generates from the @Route annotations. */
public class ARouter$$Group$$shortmovie implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // After the path and group come the parameter-type map (none here), the priority -1 and the
    // extra flags Integer.MIN_VALUE, in the order RouteMeta.build takes them.
    atlas.put("/shortmovie/home", RouteMeta.build(RouteType.ACTIVITY, ShortMovieHomeActivity.class, "/shortmovie/home", "shortmovie", null, -1, Integer.MIN_VALUE));
    atlas.put("/shortmovie/overview", RouteMeta.build(RouteType.ACTIVITY, ShortMovieOverviewActivity.class, "/shortmovie/overview", "shortmovie", null, -1, Integer.MIN_VALUE));
  }
}
