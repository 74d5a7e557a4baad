// Stand-in for android.support.v4.content.FileProvider (Android support library): the same file
// provider as the androidx stand-in, under the support library's name.
package android.support.v4.content;

public class FileProvider extends androidx.core.content.FileProvider {
}
