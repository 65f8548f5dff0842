// In-memory stand-in for the app's backend, written for tests and local runs.
package standin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * One registered alumnus with everything the app has posted about them: account, university
 * rows, jobs, connections, device tokens and the notifications meant for them.
 */
final class Member {

    final long id;
    String email;
    String firstName;
    String middleName = "";
    String lastName;
    String gender;
    String dob;
    String isdCode;
    String mobile;
    String avatar;
    String enrollmentNumber;
    String socialId;
    int countryId;
    int stateId;
    int cityId;
    int mobileShow = 1;
    int emailShow = 1;
    String bio;
    String officePhone;
    int birthdayShow = 1;
    /** E-mail notice flags: like_my_post, comment_my_post, post_in_group, like_my_comment. */
    final int[] emailSettings = {1, 1, 1, 1};
    boolean deactivated;
    private String salt;
    private String passwordHash;
    final List<Row> faculties = new ArrayList<>();
    final List<Row> departments = new ArrayList<>();
    final List<Row> halls = new ArrayList<>();
    final List<Job> jobs = new ArrayList<>();
    final Set<Long> connections = new HashSet<>();
    final Set<String> deviceTokens = new LinkedHashSet<>();
    final List<Note> notes = new ArrayList<>();

    Member(long id) {
        this.id = id;
    }

    /**
     * A membership row: faculty, department or hall with its years (0 when not given).
     */
    static final class Row {
        final long id;
        final long groupId;
        final int fromYear;
        final int toYear;

        Row(long id, long groupId, int fromYear, int toYear) {
            this.id = id;
            this.groupId = groupId;
            this.fromYear = fromYear;
            this.toYear = toYear;
        }
    }

    /**
     * A professional record; the current one has no end year.
     */
    static final class Job {
        final long id;
        String organizationName;
        String designation;
        String workingSince;
        String fromYear;
        String toYear;
        int industryId;
        int countryId;
        int stateId;
        int cityId;
        boolean current;

        Job(long id) {
            this.id = id;
        }
    }

    /**
     * A notification: a NOTIFICATION_TYPE value, its text and when it happened (epoch ms).
     */
    static final class Note {
        final String type;
        final String description;
        final long at;

        Note(String type, String description, long at) {
            this.type = type;
            this.description = description;
            this.at = at;
        }
    }

    /**
     * First, middle and last name, the empty ones left out.
     */
    String name() {
        return Stream.of(firstName, middleName, lastName).filter(s -> s != null && !s.isEmpty())
                .collect(Collectors.joining(" "));
    }

    Job currentJob() {
        return jobs.stream().filter(j -> j.current).findFirst().orElse(null);
    }

    void setPassword(String password, String newSalt) {
        salt = newSalt;
        passwordHash = hash(password);
    }

    boolean checkPassword(String password) {
        return passwordHash != null && passwordHash.equals(hash(password));
    }

    private String hash(String password) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return HexFormat.of().formatHex(digest.digest((salt + password).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
