/*
 * Subclass of FileProvider with no changes, giving it its own class name.
 */
package com.almefen.sound.show.utils

import androidx.core.content.FileProvider

class BuglyFileProvider : FileProvider()
