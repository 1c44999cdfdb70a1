// Stand-in for the platform (not the real platform): string cache kept per open page across requests.
package kd.bos.form;

public interface IPageCache {

    // Returns null for a key that was never stored or was removed.
    String get(String key);

    void put(String key, String value);

    void remove(String key);
}
