/*
 * Subclasses FileProvider with no added members, so it inherits all its behavior.
 */
package com.valtavia.helper;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
