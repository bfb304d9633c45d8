package com.norrinix.provider;

import android.support.v4.content.FileProvider;

/**
 * Shares the ad apks (authority <package>.reaper.provider.ReaperFileProvider, paths in
 * res/xml/reaper_file_paths.xml). A class of its own, as one app may declare a provider class once.
 */
public class ReaperFileProvider extends FileProvider {
}
