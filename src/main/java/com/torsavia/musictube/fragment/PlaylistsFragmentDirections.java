/*
 * Builds the navigation action that carries a playlist Parcelable to its destination.
 * actionPlaylist wraps a non-null value in an ActionPlaylist, which reports the fixed action id
 * and puts the value into a Bundle under "@string/menu_playlist". That is the same key
 * PlaylistFragmentArgs.fromBundle reads. Equality and hashing cover both the value and the action
 * id.
 */
package com.torsavia.musictube.fragment;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import com.torsavia.musictube.R;

import java.io.Serializable;
import java.util.HashMap;

public class PlaylistsFragmentDirections {
  private PlaylistsFragmentDirections() {
  }

  /**
   * Throws IllegalArgumentException for a null value, through the constructor check.
   */
  public static ActionPlaylist actionPlaylist(Parcelable StringMenuPlaylist) {
    return new ActionPlaylist(StringMenuPlaylist);
  }

  @SuppressWarnings("unchecked")
  public static class ActionPlaylist implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionPlaylist(Parcelable StringMenuPlaylist) {
      if (StringMenuPlaylist == null) {
        throw new IllegalArgumentException("Argument \"@string/menu_playlist\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("@string/menu_playlist", StringMenuPlaylist);
    }

    /**
     * Replaces the value and returns this for chaining; null is rejected, as in the constructor.
     */
    public ActionPlaylist setStringMenuPlaylist(Parcelable StringMenuPlaylist) {
      if (StringMenuPlaylist == null) {
        throw new IllegalArgumentException("Argument \"@string/menu_playlist\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("@string/menu_playlist", StringMenuPlaylist);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      if (arguments.containsKey("@string/menu_playlist")) {
        Parcelable stringMenuPlaylist = (Parcelable) arguments.get("@string/menu_playlist");
        // Parcelable is compared with itself, so the value is always written with putParcelable.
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

    @SuppressWarnings("unchecked")
    public Parcelable getStringMenuPlaylist() {
      return (Parcelable) arguments.get("@string/menu_playlist");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
        return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      ActionPlaylist that = (ActionPlaylist) object;
      if (arguments.containsKey("@string/menu_playlist") != that.arguments.containsKey("@string/menu_playlist")) {
        return false;
      }
      if (getStringMenuPlaylist() != null ? !getStringMenuPlaylist().equals(that.getStringMenuPlaylist()) : that.getStringMenuPlaylist() != null) {
        return false;
      }
      // Equal values are not enough; the action ids must also match.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getStringMenuPlaylist() != null ? getStringMenuPlaylist().hashCode() : 0);
      // With a value hashing to 5, the partial result is 31 + 5 = 36, then 31 * 36 plus the action
      // id.
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionPlaylist(actionId=" + getActionId() + "){"
          + "StringMenuPlaylist=" + getStringMenuPlaylist()
          + "}";
    }

    @Override
    public int getActionId() {
      return R.id.action_playlist;
    }
  }
}
