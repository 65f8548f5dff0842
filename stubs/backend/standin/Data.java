// In-memory stand-in for the app's backend, written for tests and local runs.
package standin;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The lookup tables read from data.json at start. Faculties, departments, halls, industries and
 * cities (through their group_id) are groups, so their ids must not clash across the tables.
 */
final class Data {

    static final int INDUSTRY = 1;
    static final int LOCATION = 2;
    static final int DEPARTMENT = 3;
    static final int HALL = 4;
    static final int FACULTY = 5;

    List<Country> countries = new ArrayList<>();
    List<State> states = new ArrayList<>();
    List<City> cities = new ArrayList<>();
    List<Item> faculties = new ArrayList<>();
    List<Department> departments = new ArrayList<>();
    List<Hall> halls = new ArrayList<>();
    List<Item> industries = new ArrayList<>();
    List<Item> csrCategories = new ArrayList<>();
    private transient Map<Long, Group> groups;

    /**
     * An id and a name: faculty, industry, CSR category.
     */
    static class Item {
        int id;
        String name;
    }

    /**
     * A department and the faculty it belongs to.
     */
    static final class Department extends Item {
        int facultyId;
    }

    /**
     * A hall of residence and the gender it houses ("" = any).
     */
    static final class Hall extends Item {
        String gender;
    }

    /**
     * A country; phone_code is written without "+".
     */
    static final class Country {
        int id;
        String countryName;
        String phoneCode;
    }

    /**
     * A state of a country.
     */
    static final class State {
        int id;
        int countryId;
        String stateName;
    }

    /**
     * A city of a state, with its location group and map position.
     */
    static final class City {
        int id;
        int stateId;
        long groupId;
        String name;
        Double lat;
        Double lng;
    }

    /**
     * A group as the app's get_group objects show it.
     */
    static final class Group {
        final long id;
        final int groupTypeId;
        final String name;

        Group(long id, int groupTypeId, String name) {
            this.id = id;
            this.groupTypeId = groupTypeId;
            this.name = name;
        }
    }

    static Data load(Path file) throws IOException {
        Data data = BackendServer.GSON.fromJson(Files.readString(file), Data.class);
        data.groups = new HashMap<>();
        data.faculties.forEach(f -> data.addGroup(f.id, FACULTY, f.name));
        data.departments.forEach(d -> data.addGroup(d.id, DEPARTMENT, d.name));
        data.halls.forEach(h -> data.addGroup(h.id, HALL, h.name));
        data.industries.forEach(i -> data.addGroup(i.id, INDUSTRY, i.name));
        data.cities.forEach(c -> data.addGroup(c.groupId, LOCATION, c.name));
        return data;
    }

    private void addGroup(long id, int type, String name) {
        if (groups.put(id, new Group(id, type, name)) != null) {
            throw new IllegalStateException("data.json: group id " + id + " is used twice");
        }
    }

    Group group(long id) {
        return groups.get(id);
    }

    Country country(int id) {
        return countries.stream().filter(c -> c.id == id).findFirst().orElse(null);
    }

    State state(int id) {
        return states.stream().filter(s -> s.id == id).findFirst().orElse(null);
    }

    City city(int id) {
        return cities.stream().filter(c -> c.id == id).findFirst().orElse(null);
    }

    Department department(int id) {
        return departments.stream().filter(d -> d.id == id).findFirst().orElse(null);
    }
}
