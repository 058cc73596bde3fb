// Stand-in for the shrunk name of androidx.appcompat.app.AppCompatActivity.
package g;

public class k_2 extends androidx.appcompat.app.AppCompatActivity {
}
