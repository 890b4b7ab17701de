// Stand-in for the annotations jar: a plain marker.
package org.jetbrains.annotations;

public @interface Nullable {
}
