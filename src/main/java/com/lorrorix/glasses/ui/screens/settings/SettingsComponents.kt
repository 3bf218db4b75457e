/*
 * Provides the building blocks of the settings list. SettingsSection puts any content in a titled
 * card. Each of the three selectors hands an enum's entries and displayName to one generic
 * OptionSelector. No selection is stored here: the caller passes the selected value and gets taps
 * through a callback, so a row shows as selected only after the caller feeds the new value back.
 * All text styles go through withFontScale.
 */
package com.lorrorix.glasses.ui.screens.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.lorrorix.glasses.data.datastore.DefaultLanguage
import com.lorrorix.glasses.data.datastore.FontSize
import com.lorrorix.glasses.data.datastore.ThemeMode
import com.lorrorix.glasses.ui.providers.withFontScale

/**
 * The title uses the theme's primary color. The content follows after an 8 dp gap inside the same
 * 16 dp padded column.
 */
@Composable
fun SettingsSection(title: String, content: @Composable () -> Unit) {
    Card(modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(
                text = title,
                style = MaterialTheme.typography.titleMedium.withFontScale(),
                color = MaterialTheme.colorScheme.primary,
            )
            Spacer(modifier = Modifier.height(8.dp))
            content()
        }
    }
}

/**
 * The options appear in ThemeMode's declaration order, because enum entries keep that order. The
 * same holds for the two selectors below.
 */
@Composable
fun ThemeSelector(selectedTheme: ThemeMode, onThemeSelected: (ThemeMode) -> Unit) =
    OptionSelector(ThemeMode.entries, selectedTheme, ThemeMode::displayName, onThemeSelected)

@Composable
fun FontSizeSelector(selectedFontSize: FontSize, onFontSizeSelected: (FontSize) -> Unit) =
    OptionSelector(FontSize.entries, selectedFontSize, FontSize::displayName, onFontSizeSelected)

@Composable
fun DefaultLanguageSelector(
    selectedLanguage: DefaultLanguage,
    onLanguageSelected: (DefaultLanguage) -> Unit,
) = OptionSelector(
    DefaultLanguage.entries, selectedLanguage, DefaultLanguage::displayName, onLanguageSelected
)

/**
 * One row per option; the selected one carries the shared check mark.
 */
@Composable
private fun <T> OptionSelector(
    options: List<T>,
    selected: T,
    label: (T) -> String,
    onSelected: (T) -> Unit,
) {
    // selectableGroup, together with Role.RadioButton on each row, makes accessibility services
    // announce the rows as one set of radio choices.
    Column(modifier = Modifier.selectableGroup()) {
        // Rows are compared with ==, so for an enum exactly one row matches when selected is among
        // the options, and none matches otherwise. Tapping the already selected row still calls
        // onSelected.
        options.forEach { option ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .selectable(
                        selected = option == selected,
                        onClick = { onSelected(option) },
                        role = Role.RadioButton,
                    )
                    .padding(vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = label(option),
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.bodyLarge.withFontScale(),
                )
                // The check icon is the only visual sign of selection, since the row itself is not
                // highlighted.
                if (option == selected) ComposableSingletonsSettingsScreen.SelectedCheckIcon()
            }
        }
    }
}
