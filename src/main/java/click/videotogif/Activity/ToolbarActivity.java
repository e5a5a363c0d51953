/*
 * Shared base for SaveVideoActivity and VideoGalleyActivity, which inherit the up arrow set in
 * onCreate and the home handling in onOptionsItemSelected.
 */
package click.videotogif.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base activity that configures the action bar
 * and closes itself on the home button
 */
public class ToolbarActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        // Requires an action bar from the theme, since getSupportActionBar returns null otherwise.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;
        }

        // Every item other than home goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

}
