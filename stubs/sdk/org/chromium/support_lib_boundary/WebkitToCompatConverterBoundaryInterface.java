// Stand-in for androidx.webkit's WebkitToCompatConverterBoundaryInterface (not served by any registry): the code only casts to it, so it declares no members.
package org.chromium.support_lib_boundary;

public interface WebkitToCompatConverterBoundaryInterface {
}
