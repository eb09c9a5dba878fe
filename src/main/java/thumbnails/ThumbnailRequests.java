/*
 * Builds a deferred bitmap load that, once subscribed, uses the file path when set or else the
 * resource id, fetched with Picasso's blocking get on the io scheduler.
 */
package thumbnails;

import android.graphics.Bitmap;

import com.squareup.picasso.Picasso;

import java.io.File;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.schedulers.Schedulers;

public class ThumbnailRequests {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        private Picasso picasso;
        private String path;
        private int resource;

        public Builder picasso(Picasso picasso) {
            this.picasso = picasso;
            return this;
        }

        public Builder path(String path) {
            this.path = path;
            return this;
        }

        public Builder resource(int resource) {
            this.resource = resource;
            return this;
        }

        public SingleSource<Bitmap> build() {
            // picasso must be set; with no path and no resource the id stays 0, which Picasso
            // rejects.
            return Single.fromCallable(() -> (path != null ? picasso.load(new File(path)) : picasso.load(resource)).get())
                .subscribeOn(Schedulers.io());
        }
    }
}
