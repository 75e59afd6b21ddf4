package app.online;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import model.AppInfo;

/**
 * @Description AppInfo类的列表Type
 */
public final class AppListTypeToken extends TypeToken<List<AppInfo>> {
}
