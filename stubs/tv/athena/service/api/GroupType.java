// Stand-in for the tv.athena framework's svc protocol: a broadcast group (type and id) a client can subscribe to.
package tv.athena.service.api;

public class GroupType {
    public final long groupType;
    public final long groupId;

    public GroupType(long groupType, long groupId) {
        this.groupType = groupType;
        this.groupId = groupId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GroupType && ((GroupType) o).groupType == groupType && ((GroupType) o).groupId == groupId;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(groupType) * 31 + Long.hashCode(groupId);
    }
}
