// In-memory stand-in for the app's backend, written for tests and local runs.
package standin;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/**
 * The stand-in's whole state: lookups from data.json, members, live sessions, sent mail and the
 * uploaded files (kept in a temp folder that stop() removes). Handlers run one at a time.
 */
final class Store {

    final Data data;
    final Map<Long, Member> members = new LinkedHashMap<>();
    final List<Map<String, String>> outbox = new ArrayList<>();
    private final Map<String, Long> sessions = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final Path files;
    private final Path folder;
    private long lastId;

    Store(Path dataFile) throws IOException {
        data = Data.load(dataFile);
        files = Files.createTempDirectory("standin-files");
        folder = dataFile.toAbsolutePath().getParent();
    }

    /**
     * An area's seeded content, read from the named json file beside the data file.
     */
    <T> T seed(String file, Class<T> type) throws IOException {
        return BackendServer.GSON.fromJson(Files.readString(folder.resolve(file)), type);
    }

    long nextId() {
        return ++lastId;
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    Member addMember(String firstName, String lastName, String email, String password) {
        Member m = new Member(nextId());
        m.firstName = firstName;
        m.lastName = lastName;
        m.email = email;
        m.setPassword(password, randomHex(16));
        members.put(m.id, m);
        return m;
    }

    Member byEmail(String email) {
        return members.values().stream().filter(m -> m.email.equalsIgnoreCase(email.trim()))
                .findFirst().orElse(null);
    }

    /**
     * The members whose account is not deactivated.
     */
    Stream<Member> active() {
        return members.values().stream().filter(m -> !m.deactivated);
    }

    /**
     * The active members whose profile puts them in the group.
     */
    Stream<Member> membersOf(long groupId) {
        return active().filter(m -> groupsOf(m).containsKey(groupId));
    }

    String openSession(Member m) {
        String token = randomHex(20);
        sessions.put(token, m.id);
        return token;
    }

    /**
     * The member whose live session the token is, or null.
     */
    Member session(String token) {
        Member m = members.get(sessions.get(token));
        return m == null || m.deactivated ? null : m;
    }

    void endSession(String token) {
        sessions.remove(token);
    }

    void mail(String to, String subject, String text) {
        outbox.add(Map.of("to", to, "subject", subject, "text", text));
    }

    void notify(Member to, String type, String description) {
        to.notes.add(new Member.Note(type, description, System.currentTimeMillis()));
    }

    /**
     * Group id -> id of the row it comes from: faculty, department and hall rows, the industry of
     * the current job and the location group of its city (else of the home city).
     */
    Map<Long, Long> groupsOf(Member m) {
        Map<Long, Long> groups = new LinkedHashMap<>();
        Stream.of(m.faculties, m.departments, m.halls).flatMap(List::stream)
                .forEach(row -> groups.put(row.groupId, row.id));
        Member.Job job = m.currentJob();
        if (job != null && job.industryId > 0) {
            groups.put((long) job.industryId, job.id);
        }
        Data.City city = cityOf(m);
        if (city != null) {
            groups.put(city.groupId, job != null && job.cityId > 0 ? job.id : m.id);
        }
        return groups;
    }

    /**
     * Where the member is: the city of the current job, else the home city; null when unknown.
     */
    Data.City cityOf(Member m) {
        Member.Job job = m.currentJob();
        return data.city(job != null && job.cityId > 0 ? job.cityId : m.cityId);
    }

    /**
     * Decodes a Base64 image (line breaks allowed) and returns the path it is served under,
     * e.g. /images/users/3/7.jpg.
     */
    String saveImage(String folder, String base64) throws IOException {
        byte[] bytes = Base64.getMimeDecoder().decode(base64);
        boolean png = bytes.length > 3 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
        String path = "/images/" + folder + "/" + nextId() + (png ? ".png" : ".jpg");
        Path target = files.resolve(path.substring(1));
        Files.createDirectories(target.getParent());
        Files.write(target, bytes);
        return path;
    }

    /**
     * The bytes stored under a served path, else of the seeded file there (files/ beside the
     * data file), or null.
     */
    byte[] readFile(String path) throws IOException {
        for (Path folder : List.of(files, folder.resolve("files"))) {
            Path target = folder.resolve(path.substring(1)).normalize();
            if (target.startsWith(folder) && Files.isRegularFile(target)) {
                return Files.readAllBytes(target);
            }
        }
        return null;
    }

    void close() {
        try (Stream<Path> all = Files.walk(files)) {
            all.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
