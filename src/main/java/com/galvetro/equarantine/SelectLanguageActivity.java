/*
 * Lets the user choose the app language, labels the buttons in the locale already in effect, and
 * links the privacy policy. A button tap goes through onClick to selectLanguage. selectLanguage
 * saves the language code, updates LocaleManager's shared language under its lock and reapplies
 * the locale, then opens the wristband scan and finishes.
 */
package com.galvetro.equarantine;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.enroll.callbacks.PrivacyPolicyClickListener;
import app.support.LocaleManager;

/**
 * First run: the user picks English or Traditional Chinese. The choice is saved as the "language"
 * preference LocaleManager reads, applied at once, and the wristband scan comes next.
 */
public class SelectLanguageActivity extends AppCompatActivity implements View.OnClickListener {

    public Resources resources;
    public Button englishButton;
    public Button chineseButton;
    public TextView privacyPolicyText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_language);

        // The labels are shown in whatever language is already stored, before the user has chosen.
        LocaleManager.getLanguage(this);
        LocaleManager.applyLocale(this);
        this.resources = LocaleManager.resources;

        this.englishButton = findViewById(R.id.btnEnglish);
        this.chineseButton = findViewById(R.id.btnChinese);
        this.privacyPolicyText = findViewById(R.id.txtPrivacyPolicy);

        this.englishButton.setText(this.resources.getString(R.string.language_english));
        this.chineseButton.setText(this.resources.getString(R.string.language_chinese));
        this.privacyPolicyText.setText(this.resources.getString(R.string.privacy_policy));

        this.englishButton.setOnClickListener(this);
        this.chineseButton.setOnClickListener(this);
        this.privacyPolicyText.setOnClickListener(new PrivacyPolicyClickListener(this, this.resources));
    }

    @Override
    public void onClick(View view) {
        // Only the two language buttons have this listener, so any other id falls through and does
        // nothing.
        switch (view.getId()) {
            case R.id.btnEnglish:
                selectLanguage("en");
                break;
            case R.id.btnChinese:
                selectLanguage("zh-TW");
                break;
        }
    }

    public final void selectLanguage(String language) {
        // apply() writes to disk asynchronously, so LocaleManager.language is also set directly to
        // make the new language take effect at once.
        LocaleManager.getPreferences(this).edit().putString("language", language).apply();
        // The language field and the locale are changed together under LocaleManager.lock, so code
        // holding the same lock never sees one without the other.
        synchronized (LocaleManager.lock) {
            LocaleManager.language = language;
            LocaleManager.applyLocale(this);
        }
        startActivity(new Intent(this, ScanWristbandActivity.class));
        // Finishing keeps this screen off the back stack once a language is chosen.
        finish();
    }
}
