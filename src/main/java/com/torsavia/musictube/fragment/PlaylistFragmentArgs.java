/*
 * Holds the single Parcelable argument a PlaylistFragment receives, stored in a map under the key
 * "@string/menu_playlist". Instances come only from fromBundle, which reads and checks a Bundle,
 * or from Builder, which takes the value directly. Both paths reject a null or missing value, so a
 * built instance always carries a non-null value. toBundle writes the value back under the same
 * key, so fromBundle can read its output again.
 */
package com.torsavia.musictube.fragment;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavArgs;

import java.io.Serializable;
import java.util.HashMap;

public class PlaylistFragmentArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  private PlaylistFragmentArgs() {
  }

  /**
   * Copies the Builder's map, so changes to the Builder after build do not reach this instance.
   */
  private PlaylistFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  public static PlaylistFragmentArgs fromBundle(Bundle bundle) {
    PlaylistFragmentArgs __result = new PlaylistFragmentArgs();
    // The class loader is set so that Bundle can rebuild the app's own Parcelable classes when the
    // value is read.
    bundle.setClassLoader(PlaylistFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("@string/menu_playlist")) {
      Parcelable stringMenuPlaylist;
      // Both sides of the first test are Parcelable, so the test holds and the stored value is
      // cast to Parcelable.
      if (Parcelable.class.isAssignableFrom(Parcelable.class) || Serializable.class.isAssignableFrom(Parcelable.class)) {
        stringMenuPlaylist = (Parcelable) bundle.get("@string/menu_playlist");
      } else {
        throw new UnsupportedOperationException(Parcelable.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      if (stringMenuPlaylist == null) {
        throw new IllegalArgumentException("Argument \"@string/menu_playlist\" is marked as non-null but was passed a null value.");
      }
      // Reached only for a present, non-null value; a missing key or a null value throws
      // IllegalArgumentException instead.
      __result.arguments.put("@string/menu_playlist", stringMenuPlaylist);
    } else {
      throw new IllegalArgumentException("Required argument \"@string/menu_playlist\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public Parcelable getStringMenuPlaylist() {
    return (Parcelable) arguments.get("@string/menu_playlist");
  }

  @SuppressWarnings("unchecked")
  public Bundle toBundle() {
    Bundle __outBundle = new Bundle();
    if (arguments.containsKey("@string/menu_playlist")) {
      Parcelable stringMenuPlaylist = (Parcelable) arguments.get("@string/menu_playlist");
      // The same self-comparison holds here, so the value is always written with putParcelable
      // under the key fromBundle reads.
      if (Parcelable.class.isAssignableFrom(Parcelable.class) || stringMenuPlaylist == null) {
        __outBundle.putParcelable("@string/menu_playlist", (Parcelable) Parcelable.class.cast(stringMenuPlaylist));
      } else if (Serializable.class.isAssignableFrom(Parcelable.class)) {
        __outBundle.putSerializable("@string/menu_playlist", (Serializable) Serializable.class.cast(stringMenuPlaylist));
      } else {
        throw new UnsupportedOperationException(Parcelable.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    }
    return __outBundle;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    if (object == null || getClass() != object.getClass()) {
      return false;
    }
    PlaylistFragmentArgs that = (PlaylistFragmentArgs) object;
    // Two instances are equal only when both have or both lack the key and the stored values are
    // equal.
    if (arguments.containsKey("@string/menu_playlist") != that.arguments.containsKey("@string/menu_playlist")) {
      return false;
    }
    if (getStringMenuPlaylist() != null ? !getStringMenuPlaylist().equals(that.getStringMenuPlaylist()) : that.getStringMenuPlaylist() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Only the value feeds the hash: a value hashing to 5 gives 31 * 1 + 5 = 36, and a null gives
    // 31.
    result = 31 * result + (getStringMenuPlaylist() != null ? getStringMenuPlaylist().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "PlaylistFragmentArgs{"
        + "StringMenuPlaylist=" + getStringMenuPlaylist()
        + "}";
  }

  @SuppressWarnings("unchecked")
  public static class Builder {
    private final HashMap arguments = new HashMap();

    /**
     * Starts from an existing instance's value so that it can be replaced and rebuilt.
     */
    public Builder(PlaylistFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    public Builder(Parcelable StringMenuPlaylist) {
      if (StringMenuPlaylist == null) {
        throw new IllegalArgumentException("Argument \"@string/menu_playlist\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("@string/menu_playlist", StringMenuPlaylist);
    }

    /**
     * build can be called repeatedly, because each result copies the map.
     */
    public PlaylistFragmentArgs build() {
      PlaylistFragmentArgs result = new PlaylistFragmentArgs(arguments);
      return result;
    }

    public Builder setStringMenuPlaylist(Parcelable StringMenuPlaylist) {
      if (StringMenuPlaylist == null) {
        throw new IllegalArgumentException("Argument \"@string/menu_playlist\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("@string/menu_playlist", StringMenuPlaylist);
      return this;
    }

    @SuppressWarnings("unchecked")
    public Parcelable getStringMenuPlaylist() {
      return (Parcelable) arguments.get("@string/menu_playlist");
    }
  }
}
