// Stand-in for ScrollGalleryView (image gallery view); not the real library.
package com.veinhorn.scrollgalleryview.loader.picasso.dsl;

import com.veinhorn.scrollgalleryview.MediaInfo;

import java.util.ArrayList;
import java.util.List;

public class DSL {
    public static List<MediaInfo> images(List<String> urls) {
        List<MediaInfo> infos = new ArrayList<>();
        // Items carry only the URL; no Picasso loader is attached.
        for (String url : urls) infos.add(new MediaInfo(url));
        return infos;
    }
}
