package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zalravia.universal.mvvm.activity.upload_program.UploadUserHomeActivity;

import java.util.Map;

/**
 * Route table of group "upload", in the form ARouter generates from the @Route annotations. */
public class ARouter$$Group$$upload implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/upload/home", RouteMeta.build(RouteType.ACTIVITY, UploadUserHomeActivity.class, "/upload/home", "upload", null, -1, Integer.MIN_VALUE));
  }
}
