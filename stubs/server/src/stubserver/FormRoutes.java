package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

/**
 * Loan and insurance requests: POST https://api.health-forms.example/v4/bankloan or
 * /v4/healthinsurance with the form's fields. The request is stored and the answer is empty; when
 * a field the request needs is missing or blank the answer is a message naming it (the app takes
 * only an empty answer as success). GET on the same path lists the stored requests.
 */
final class FormRoutes implements Route {
    private static final List<String> COMMON = Arrays.asList(
            "form_full_name", "form_mobile", "form_email", "annual_income", "employment_type");
    private static final Map<String, List<String>> NEEDED = new HashMap<>();

    static {
        NEEDED.put("bankloan", Arrays.asList("bank_name", "desired_loan_amount", "income_monthly", "avail_emi"));
        NEEDED.put("healthinsurance", Arrays.asList("insurance_company_name"));
    }

    private final Map<String, List<Map<String, String>>> stored = new HashMap<>();

    @Override
    public synchronized MockResponse serve(Call call) {
        if (!call.host.equals("api.health-forms.example") || !call.segment(0).equals("v4")
                || call.segments.size() != 2 || !NEEDED.containsKey(call.segment(1))) {
            return null;
        }
        String form = call.segment(1);
        if (!stored.containsKey(form)) stored.put(form, new ArrayList<Map<String, String>>());
        if (call.method.equals("GET")) return Call.json(stored.get(form));
        if (!call.method.equals("POST")) return Call.text(405, "");
        Map<String, String> values = call.form();
        List<String> needed = new ArrayList<>(COMMON);
        needed.addAll(NEEDED.get(form));
        for (String field : needed) {
            String value = values.get(field);
            if (value == null || value.trim().isEmpty()) return Call.text(200, field + " is required");
        }
        stored.get(form).add(values);
        return Call.text(200, "");
    }
}
