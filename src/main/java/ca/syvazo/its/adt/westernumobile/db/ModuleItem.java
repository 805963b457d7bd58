/*
 * Holds a module entry's name, type and section flag; the private nested comparator orders entries
 * lexicographically by type.
 */
package ca.syvazo.its.adt.westernumobile.db;

import java.util.Comparator;

public class ModuleItem {
    private String name;
    private String type;
    /**
     * Boxed, so it stays null until setIsSection is called.
     */
    private Boolean isSection;

    public Boolean getIsSection() {
        return isSection;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public void setIsSection(Boolean isSection) {
        this.isSection = isSection;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    private static class TypeComparator implements Comparator<ModuleItem> {
        @Override
        public int compare(ModuleItem lhs, ModuleItem rhs) {
            // Case-sensitive String ordering; a null type on lhs throws NullPointerException.
            return lhs.getType().compareTo(rhs.getType());
        }
    }
}
