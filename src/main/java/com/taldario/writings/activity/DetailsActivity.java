/*
 * Shows one writing, chosen by the "id" and "cat_ref" intent extras, with a layout and body
 * parsing that depend on the category. The title goes straight into the title view. A per-category
 * layout is added to the detail container, and the body is then split or converted using inline
 * markers: <br>, <c>, <bc>, <ls>, <s> and <b>. The floating button lists the folders kept in
 * preferences and bookmarks the current article in the folder the user picks.
 */
package com.taldario.writings.activity;

import android.app.AlertDialog;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.taldario.writings.R;
import com.taldario.writings.model.Folder;
import com.taldario.writings.model.WritingDetails;
import com.taldario.writings.adapter.IconChoiceAdapter;
import com.taldario.writings.utils.FolderRepository;

import java.util.ArrayList;
import java.util.List;

public class DetailsActivity extends BaseActivity {
    @BindView(R.id.titleTV) TextView textView;
    TextView detailsTextView;
    @BindView(R.id.fab) FloatingActionButton fab;

    int categoryRef = 1;
    int articleId = 0;
    /**
     * Filled only for dialogue bodies (category 4): even-indexed parts go to the left column,
     * odd-indexed ones to the right.
     */
    ArrayList<String> leftColumn = new ArrayList<>();
    ArrayList<String> rightColumn = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyTheme();
        setContentView(R.layout.activity_details);
        ButterKnife.bind(this);

        // A missing extra falls back to category 1 or article 1.
        categoryRef = getIntent().getIntExtra("cat_ref",1);
        articleId = getIntent().getIntExtra("id",1);

        WritingDetails details = getDatabase().getWritingDetails(articleId,categoryRef);
        textView.setText(details.getTitle());

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The folder list is read from preferences on each tap rather than once at start.
                AlertDialog.Builder chooseFolder = new AlertDialog.Builder(DetailsActivity.this);
                chooseFolder.setTitle("Add to");
                final List<Folder> folderList = FolderRepository.getFolders(getPreferences());
                IconChoiceAdapter choiceAdapter = new IconChoiceAdapter(DetailsActivity.this, folderList);
                chooseFolder.setAdapter(choiceAdapter, (dialogInterface, i) -> {
                    // addBookmark returning false means the article is already in that folder.
                    Toast.makeText(DetailsActivity.this, (FolderRepository.addBookmark(getPreferences(),folderList.get(i).getName(),articleId,categoryRef)?"Added to ":"Already exist in ") + folderList.get(i).getName(), Toast.LENGTH_SHORT).show();
                    dialogInterface.dismiss();
                });
                chooseFolder.show();
            }
        });


        RelativeLayout detail = findViewById(R.id.detail);
        // Categories 4, 6, 7 and 9 each get their own body layout; every other category uses the
        // default one.
        switch (categoryRef) {
            case 6:
                detail.addView(View.inflate(this, R.layout.pletter_detail, null));
                break;
            case 4:
                detail.addView(View.inflate(this, R.layout.dialogue_detail, null));
                break;
            case 7:
                detail.addView(View.inflate(this, R.layout.letter_detail, null));
                break;
            case 9:
                detail.addView(View.inflate(this, R.layout.report_detail, null));
                break;
            default:
                detail.addView(View.inflate(this, R.layout.default_detail, null));
                break;
        }

        // Looked up only after the category layout is attached; categories 4, 6, 7 and 9 never use
        // it.
        detailsTextView = findViewById(R.id.detailsTextView);

        // A category not listed below leaves the body unset, and only the title is shown.
        switch (categoryRef) {
            // Plain text, with each <br> turned into a newline.
            case 1:
            case 5:
            case 8:
                detailsTextView.setText(details.getBody().replace("<br>", "\n"));
                break;
            case 2:
                // The fromHtml call that takes flags exists from API 24 (N); older devices use the
                // single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    detailsTextView.setText(Html.fromHtml(details.getBody(), Html.FROM_HTML_MODE_COMPACT));
                } else {
                    detailsTextView.setText(Html.fromHtml(details.getBody()));
                }
                break;
            case 3:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    detailsTextView.setText(Html.fromHtml(details.getBody(), Html.FROM_HTML_MODE_COMPACT));
                } else {
                    detailsTextView.setText(Html.fromHtml(details.getBody()));
                }
                break;
            case 4:
                // For "Q<c>A<c>Q2" the parts are Q, A and Q2, which gives a left column of [Q, Q2]
                // and a right column of [A].
                String[] columns = details.getBody().split("<c>");
                for (int i = 0; i < columns.length; i++) {
                    if (i % 2 == 0) {
                        leftColumn.add(columns[i]);
                    } else {
                        rightColumn.add(columns[i]);
                    }
                }
                DialogueTableAdapter tableAdapter = new DialogueTableAdapter(this, leftColumn, rightColumn);
                ListView listView = findViewById(R.id.listView);
                listView.setAdapter(tableAdapter);
                break;
            case 6:
                // Each <s> becomes two spaces, then <bc> splits the body into three blocks for the
                // first, middle and last views. The body must therefore hold at least two <bc>
                // markers.
                String[] pletter = details.getBody().replace("<s>", "  ").split("<bc>");
                TextView firstPlDetailTV = findViewById(R.id.pldetailsTextViewfirst);
                TextView middlePlDetailTV = findViewById(R.id.pldetailsTextViewmiddle);
                TextView lastPlDetailTV = findViewById(R.id.pldetailsTextViewlast);
                firstPlDetailTV.setText(pletter[0].replace("<br>", "\n"));
                middlePlDetailTV.setText(pletter[1].replace("<br>", "\n"));
                lastPlDetailTV.setText(pletter[2].replace("<br>", "\n"));
                break;
            case 7:
                // A body with no "<ls>" is title only and the from/to table is hidden. Otherwise,
                // the parts after it are From and To; a missing To (split drops an empty last
                // part) is shown empty.
                String[] letter = details.getBody().split("<ls>");
                TextView titleTV = findViewById(R.id.ldetailTextView);
                TextView fromTV = findViewById(R.id.lfromTextView);
                TextView toTV = findViewById(R.id.ltoTextView);
                titleTV.setText(letter[0].replace("<br>", "\n"));
                if (letter.length != 1) {
                    fromTV.setText("From:\n" + letter[1].replace("<br>", "\n"));
                    toTV.setText("To:\n" + (letter.length > 2 ? letter[2] : "").replace("<br>", "\n"));
                } else {
                    findViewById(R.id.lettertablelayout).setVisibility(View.GONE);
                }
                break;
            case 9:
                // Only the part after the first <bc> is displayed; the text before it is not
                // shown.
                String[] report = details.getBody().split("<bc>");
                TextView textView = findViewById(R.id.reportTextViewdetail);
                textView.setText(report[1].replace("<br>", "\n"));
                break;
            case 10:
                // unbolded is the text that is displayed; bolder keeps the tags so their positions
                // can be measured. Both replace <br> the same way, so their offsets match.
                String unbolded = details.getBody().replace("<br>", "\n").replace("<b>", "").replace("</b>", "");
                String bolder = details.getBody().replace("<br>", "\n");
                SpannableString boldText = new SpannableString(unbolded);

                // Each tag is removed from bolder as soon as it is found, which keeps the indices
                // aligned with unbolded. For "a<b>bc</b>d", <b> is at 1, and once it is gone </b>
                // is at 3, so the span [1,3) makes "bc" bold in "abcd".
                while (bolder.contains("<b>")) {
                    int boldStart = bolder.indexOf("<b>");
                    bolder = bolder.replaceFirst("<b>", "");
                    int boldEnd = bolder.indexOf("</b>");
                    bolder = bolder.replaceFirst("</b>", "");
                    boldText.setSpan(new StyleSpan(Typeface.BOLD), boldStart, boldEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                detailsTextView.setText(boldText);
                break;
        }
    }
}
