/*
 * Plain holder for an album's name and its cover string.
 */
package com.galdador.abeing_gateway.data;

public class LocalAlbumItem {

    public String albumName;
    public String albumCover;

}
