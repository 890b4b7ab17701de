/*
 * Holds a project's QML tool flags and extra import paths for each profile, and finds the qmlls
 * and qmlformat executables in a Qt bin folder. Every getter and setter goes through getState. The
 * first time a profile is named, getState stores a default PerProfileState, so even reading an
 * unknown profile adds it. The two finders are static and use none of this state.
 */
package com.intellij.lang.qml.settings;

import com.intellij.openapi.project.Project;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The QML tool settings of a project, per profile; an unknown profile reads the defaults.
 */
public class QmlSettings {
  public static class StoredState {
    public static class PerProfileState {
      public boolean myLSPEnabled = false;
      public boolean myQmlFormatEnabled = false;
      public boolean myLSPCompletionEnabled = false;
      public List<String> myExtraQmlPaths = new ArrayList<>();
    }

    public Map<String, PerProfileState> myPerProfileStates = new HashMap<>();
  }

  private final StoredState myState = new StoredState();

  public static QmlSettings getInstance(Project project) {
    return project.getService(QmlSettings.class);
  }

  private StoredState.PerProfileState getState(String profile) {
    // An unseen profile gets an all-false state with no paths, and later calls for that profile
    // share the same object.
    return myState.myPerProfileStates.computeIfAbsent(profile, key -> new StoredState.PerProfileState());
  }

  public boolean getLSPEnabled(String profile) {
    return getState(profile).myLSPEnabled;
  }

  public void setLSPEnabled(String profile, boolean enabled) {
    getState(profile).myLSPEnabled = enabled;
  }

  public boolean getQmlFormatEnabled(String profile) {
    return getState(profile).myQmlFormatEnabled;
  }

  public void setQmlFormatEnabled(String profile, boolean enabled) {
    getState(profile).myQmlFormatEnabled = enabled;
  }

  public boolean getLSPCompletionEnabled(String profile) {
    return getState(profile).myLSPCompletionEnabled;
  }

  public void setLSPCompletionEnabled(String profile, boolean enabled) {
    getState(profile).myLSPCompletionEnabled = enabled;
  }

  /**
   * Returns the stored list itself, so a caller's changes to it change the settings; the setter
   * likewise keeps the given list without copying it.
   */
  public List<String> getExtraQmlPaths(String profile) {
    return getState(profile).myExtraQmlPaths;
  }

  public void setExtraQmlPaths(String profile, List<String> paths) {
    getState(profile).myExtraQmlPaths = paths;
  }

  public static String findQmlLanguageServerPath(String qtBinDir) {
    return findExecutable(qtBinDir, "qmlls");
  }

  public static String findQmlFormatPath(String qtBinDir) {
    return findExecutable(qtBinDir, "qmlformat");
  }

  /**
   * The path of the named executable in the directory, or "" when the directory is "" or holds none.
   */
  private static String findExecutable(String dir, String name) {
    File file = new File(dir, name);
    // For example, "/qt/bin" with qmlformat gives "/qt/bin/qmlformat" only if that path is an
    // executable file. A null dir throws at isEmpty.
    return !dir.isEmpty() && file.isFile() && file.canExecute() ? file.getPath() : "";
  }
}
