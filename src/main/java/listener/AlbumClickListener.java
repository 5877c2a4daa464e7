/*
 * Callback given the album that the user tapped.
 */
package listener;

import model.AlbumItem;

public interface AlbumClickListener {
    void onAlbumClick(AlbumItem album);
}
