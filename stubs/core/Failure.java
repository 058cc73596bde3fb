// Stand-in for kotlin.Result.Failure as the app checks it (instanceof); b3.g_2 is the failure the app creates.
package core;

public class Failure implements java.io.Serializable {
}
